#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars: their classes go into target/classes,
# their res/ is linked with the app's by Debian's aapt, which writes R for the app and for each
# library package into target/generated-sources/r and the resource package (with the manifest and
# assets) that Robolectric reads into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
resdirs=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [[ $name == opencv-* ]]; then
    # Only the Android glue (OpenCVLoader); core and imgproc come from Debian's OpenCV.
    # Utils' bitmap copy is Android native code: stubs/lib/src has a Java stand-in.
    unzip -q -o "$dir/classes.jar" 'org/opencv/android/*' -x 'org/opencv/android/Utils.class' -d "$T/classes"
    continue
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
  # PDFView renders with native Android code (pdfium): stubs/lib/src has a stand-in.
  [[ $name == android-pdf-viewer-* ]] && rm -f "$T"/classes/com/github/barteksc/pdfviewer/PDFView*.class
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
done
# Classes of the test-only AARs (androidx.test:monitor) go on the test class path.
mkdir -p "$T/test-classes"
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir="$T/aar/test-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$T/test-classes"
done
# ScanView.kt imports the R of its scanner module, scan.camera.core; QButton and QLabel use the R of
# their own packages.
packages+=(scan.camera.core com.welmeren.qbutton com.welmeren.qlabel)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
# Robolectric finds the app's manifest and resources through this file on the test class path.
mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
# App.onCreate loads "opencv_java3": on the JVM that is Debian's OpenCV Java library (amd64 and
# arm64), found by the tests through -Djava.library.path=target/native.
mkdir -p "$T/native"
ln -sf /usr/lib/jni/libopencv_java460.so "$T/native/libopencv_java3.so"
