#!/bin/sh
# Builds the Linux stand-in of the native library natagc (natagc.c) for the JNI wrappers; the
# Maven build runs it. Needs gcc and Debian's libx11-dev and libxss-dev. Usage: build.sh [output
# dir] (default target/native). Writes libnatagc64.so (what NativeLibraryLoader.loadNatagc tries
# first on a 64-bit JVM), libnatagc.so (its last try) and the stand-in's registry file; run the
# client with -Djava.library.path=<dir>.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-target/native}
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    "$here/natagc.c" -lXss -lX11 -lpthread -o "$out/libnatagc64.so"
cp "$out/libnatagc64.so" "$out/libnatagc.so"
cp "$here/registry" "$out/registry"
