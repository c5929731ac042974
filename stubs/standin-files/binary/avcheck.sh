#!/bin/sh
# Stand-in client check binary: prints the value of its client attribute.
echo ok
