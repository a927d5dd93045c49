#!/bin/sh
# Run by the installer as root: "remove", then "install". The spectrometer network interface, which
# MICS must reach (JAC, BSMS), is named by BRUKER_SPECT_NETIF and put into the trusted zone.
if ! command -v firewall-cmd >/dev/null 2>&1; then
  echo "no firewalld, nothing to configure"
  exit 0
fi
case "$1" in
  install) firewall-cmd --permanent --zone=trusted --add-interface="$BRUKER_SPECT_NETIF" || exit 1 ;;
  remove)  firewall-cmd --permanent --zone=trusted --remove-interface="$BRUKER_SPECT_NETIF" >/dev/null 2>&1 ;;
  *)       echo "usage: $0 install|remove"; exit 1 ;;
esac
firewall-cmd --reload
