#!/bin/sh
# Builds the MIDlet and starts it in MicroEmulator's window, after making the phone memory (c:)
# and memory card (e:) folders that FileClass opens under MicroEmulator's file-system root.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
root="$HOME/.microemulator/filesystem"
mkdir -p "$root/c:/Music" "$root/e:/Music"
exec java -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem Music
