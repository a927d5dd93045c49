#!/bin/sh
# Run by the installer as root with the MICS folder as $1: lets the bundled Java runtime load its
# libraries when SELinux is enforcing.
if ! command -v selinuxenabled >/dev/null 2>&1 || ! selinuxenabled; then
  echo "SELinux not enabled"
  exit 0
fi
chcon -R -t textrel_shlib_t "$1/jre" && echo "SELinux context of $1/jre set"
