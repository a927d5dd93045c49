#!/bin/sh
# Starts the stand-ins of stubs/ (controller, SMTP, remote monitoring server) and then MICS on a
# copy of the sample installation stubs/sample/mics, in the installed layout that the build makes
# (001_bch/target/install), under Xvfb when there is no display. Run it after the build:
#   sh stubs/sample/run.sh [MICS options, default -ui]
# The copy is stubs/target/sample/mics (MICS_HOME); mails land in stubs/target/sample/mails.
set -e
cd "$(dirname "$0")/../.."
work=stubs/target/sample
home=$PWD/$work/mics
rm -rf $work
mkdir -p $work
cp -r 001_bch/target/install "$home"
cp -r stubs/sample/mics/. "$home"
# as the installer does: files/ goes into MICS_HOME, the configuration already there is kept
cp -rn "$home/files/." "$home"
ln -s "$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")" "$home/jre"
# the installer stores the fingerprint of the mics.jar that it installs (APP_FP); so does this copy
fp=$(sha256sum "$home/mics.jar" | cut -d' ' -f1)
sed -i "s#</properties>#<entry key=\"APP_FP\">$fp</entry>\n</properties>#" "$home/conf/mics.conf"
cp stubs/controller.properties $work/
cp="stubs/target/stubs.jar:stubs/target/lib/*"
java -cp "$cp" stubs.device.ControllerStandIn $work/controller.properties 5500 20002 & pids=$!
java -cp "$cp" stubs.smtp.SmtpStandIn 2525 $work/mails & pids="$pids $!"
java -cp "$cp" stubs.remotemon.RemoteMonitorServer 8089 $work/remotemon & pids="$pids $!"
trap 'kill $pids 2>/dev/null || true; wait' EXIT INT TERM
sleep 3
export MICS_HOME="$home"
set -- "$home/jre/bin/java" -Dlogfiles="$home/topspin" -jar "$home/mics.jar" "${@:--ui}"
if [ -z "$DISPLAY" ]; then xvfb-run -a "$@"; else "$@"; fi
