#!/usr/bin/env bash
# Runs aapt over the app's res/ + every unpacked AAR's res/ (app first = app wins):
#   R.java for the app package and (--extra-packages) for every AAR package -> <build>/generated-sources/r
#   compiled resources -> <build>/aapt/resources.ap_ ; R.txt -> <build>/aapt/R.txt
#   Robolectric config -> <build>/generated-test-resources/robolectric/com/android/tools/test_config.properties
# Usage: aapt-r.sh <app-basedir> <app-build-dir> <unpacked-aars-dir>
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
BASEDIR=$1 BUILD=$2 AARS=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt-r: aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aapt-r: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/r
OUT=$BUILD/aapt
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT"
pkg_of() { tr '\n\r\t' '   ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }
APP_PKG=$(pkg_of "$MANIFEST")
RES=(-S "$BASEDIR/src/main/res")
PKGS=()            # AAR packages with an R.txt: small R.java from their own symbols (what AGP does)
FALLBACK=()        # AAR packages without R.txt: full R.java via aapt --extra-packages
mkdir -p "$OUT/lib-symbols"
for d in "$AARS"/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(pkg_of "$d/AndroidManifest.xml"); { [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; } || continue
  if [ -s "$d/R.txt" ]; then
    cat "$d/R.txt" >> "$OUT/lib-symbols/$p.txt"; PKGS+=("$p")
  elif [ -d "$d/res" ]; then
    FALLBACK+=("$p")
  fi
done
# the app's own modules import R from their packages: same ids, through --extra-packages
APP_R=(com.cyverel.baselibrary com.cyverel.module_main com.cyverel.module_home com.cyverel.module_sort
       com.cyverel.module_login com.cyverel.module_my com.cyverel.module_record)
EXTRA=(--extra-packages "$(printf '%s\n' "${FALLBACK[@]}" "${APP_R[@]}" | grep . | sort -u | paste -sd: -)")
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES[@]}" \
  "${ASSETS[@]}" -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT" "${EXTRA[@]}"
# one R.java per AAR package: its own symbols (its R.txt) with the final ids (the app's R.txt)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p "$GEN/${p//.//}"
  sort -u "$OUT/lib-symbols/$p.txt" | awk -v pkg="$p" '
    FNR == NR {                                   # final ids: the R.txt aapt just wrote
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); final["styleable " $3] = v }
      else final[$2 " " $3] = $4
      next }
    { t = ($1 == "int[]") ? "styleable" : $2; key = t " " $3
      if (!(key in final)) next
      decl = ($1 == "int[]") ? "int[] " $3 " = " final[key] : "int " $3 " = " final[key]
      body[t] = body[t] "    public static final " decl ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' "$OUT/R.txt" - > "$GEN/${p//.//}/R.java"
done
CFG=$BUILD/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOT
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOT
echo "aapt-r: R for $APP_PKG + $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -c .) AAR packages (from R.txt) + ${#FALLBACK[@]} (full) from $(( ${#RES[@]} / 2 )) res dirs"
