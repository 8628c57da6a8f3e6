#!/bin/bash
# Run by Maven at generate-sources: unpacks the support library's AARs (copied to target/aars by
# maven-dependency-plugin), puts their classes on the class path and makes R and the resource apk
# with Debian's aapt, for the app, for each support package and for the player stand-in.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES="" PKGS=""
for aar in $T/aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # androidx.test (Robolectric's) is only for the tests
    out=$T/classes; case $d in *androidx.test*) out=$T/test-classes;; esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "${PKGS#:}:com.smartpcsoft.android.videoplayer"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quatavio
PROPS
