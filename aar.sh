#!/bin/sh
# Called by Maven (generate-sources): unpack the AARs copied to target/aar, put their classes in
# target/classes, build resources with aapt (target/res.apk + R for the app, the core library and each AAR).
set -e
T=target; C=$T/classes; mkdir -p $C $T/r
S=; P=com.ant.acore
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a classes.jar 'res/*' AndroidManifest.xml R.txt -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $C
  [ -s $d/R.txt ] && P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  case $d in *.appcompat-v7-*|*.support-compat-*) continue;; esac  # their AndroidX twins carry the same res
  [ -d $d/res ] && S="$S -S $d/res"
done
find $T/aar -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +  # aapt1 lacks <id>
aapt package -f -m --auto-add-overlay --min-sdk-version 21 -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r --extra-packages $P -F $T/res.apk
javac -nowarn -source 8 -target 8 -d $C $(find $T/r -name R.java)
