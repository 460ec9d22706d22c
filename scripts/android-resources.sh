#!/bin/sh
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aar-deps: their classes
# go to target/classes (androidx.test's to target/test-classes), their assets beside the app's.
# Then aapt makes R for the app and for every AAR package, and the resource APK Robolectric loads.
set -e
T=target
rm -rf $T/aar $T/assets
mkdir -p $T/aar $T/assets $T/classes $T/test-classes $T/generated-sources/r
res=""
packages=""
for aar in $T/aar-deps/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    case $name in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $T/assets/; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
    # androidx resources clash with the support library's; their R classes still come from the merged set.
    case $name in androidx.*) ;; *) if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi ;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A $T/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "${packages#:}" -F $T/resources.ap_
