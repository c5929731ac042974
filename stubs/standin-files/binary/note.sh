#!/bin/sh
# Stand-in client command binary (agexec note.sh <text>): shows its text in a small window.
exec xmessage -center "$*"
