#!/bin/bash
# Unpacks the AAR dependencies and runs aapt: R classes, the resource apk and Robolectric's test_config.
set -e
target=$1; out=$target/classes; gen=$target/generated-sources/aapt; aar=$target/aar
mkdir -p $out $gen $target/test-classes/com/android/tools
res=()
for a in $aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  # an umbrella AAR (support-v4) holds an empty classes.jar: unzip exits 11 for it
  [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar -d $out -x 'META-INF/*' || [ $? = 11 ]; }
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $out -x 'META-INF/*'; done
  [ -d $d/res ] && res+=(-S $d/res)
done
for a in $aar/*.apklib; do
  d=${a%.apklib}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  mkdir -p $target/apklib-src; cp -r $d/src/* $target/apklib-src/
  res+=(-S $d/res)
done
for a in $target/aar-test/*.aar; do d=${a%.aar}; mkdir -p $d; unzip -q -o $a -d $d; [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $target/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $target/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:com.handmark.pulltorefresh.library:com.kyleduo.switchbutton:com.soundcloud.android.crop:com.netease.nim.uikit:me.iwf.photopicker
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.teldalix.android_driver\n' \
  $target/resources.ap_ $PWD/src/main/AndroidManifest.xml $PWD/src/main/assets > $target/test-classes/com/android/tools/test_config.properties
