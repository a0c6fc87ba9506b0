#!/usr/bin/env bash
# Build step for what Maven can't do for an Android app: unpack the AAR and apklib libraries
# that dependency:copy-dependencies put in target/android-libs, put their classes on the class
# paths, and run aapt over the app's and the libraries' resources. aapt writes R.java for the
# app and every library package, and target/app.ap_ (resources and assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/apklib" "$T/apklib-src" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/apklib" "$T/generated-sources/r" "$T/classes" "$T/test-classes" src/main/assets

res=()
packages=()
add_res() { # $1: an unpacked library
    if [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; then
        res+=(-S "$1/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n1)")
    fi
}

while IFS= read -r aar; do
    dir="$T/aar/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)"
    unzip -qo "$aar" -d "$dir"
    # Robolectric's own AARs (androidx.test) belong on the test class path only.
    case "$aar" in
        */androidx/test/*) classes="$T/test-classes" ;;
        *) classes="$T/classes"; add_res "$dir" ;;
    esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
done < <(find "$T/android-libs" -name '*.aar' | sort)

# ViewPagerIndicator comes as source: the app uses its CirclePageIndicator only (its other
# indicators don't compile against today's LinearLayout).
while IFS= read -r apklib; do
    dir="$T/apklib/viewpagerindicator"
    unzip -qo "$apklib" -d "$dir"
    add_res "$dir"
    mkdir -p "$T/apklib-src/com/viewpagerindicator"
    cp "$dir"/src/com/viewpagerindicator/{PageIndicator,CirclePageIndicator}.java "$T/apklib-src/com/viewpagerindicator/"
done < <(find "$T/android-libs" -name '*.apklib')

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -A src/main/assets -F "$T/app.ap_"
