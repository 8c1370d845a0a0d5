#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, links every resource with Debian's aapt (v1) against
# Debian's framework-res.apk, writes the R classes and Robolectric's resource config.
# Usage: resources.sh <target dir>
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar" "$GEN" "$T/r"

unpack() { # aar, folder the classes go to
  local d=$T/aar/$(basename "$1" .aar)
  [ -d "$d" ] && return
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  if [ -d "$d/res" ]; then # value syntax that aapt v1 rejects
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g'
    find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  fi
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done

RES=()
[ -d "$B/src/main/res" ] && RES+=(-S "$B/src/main/res")
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" -J "$GEN" \
  --extra-packages app.torvavik.hi --output-text-symbols "$T/r" -F "$T/resources.ap_"

# each library gets an R of its own symbols, with the values the app's R.txt gives them
python3 - "$T" <<'PY'
import glob, os, re, sys
T = sys.argv[1]
def parse(path):
    out = {}
    for line in open(path):
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
        if m:
            out[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return out
app = parse(os.path.join(T, 'r', 'R.txt'))
for rtxt in glob.glob(os.path.join(T, 'aar', '*', 'R.txt')):
    d = os.path.dirname(rtxt)
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read()).group(1)
    types = {}
    for (typ, name) in parse(rtxt):
        if (typ, name) in app:
            types.setdefault(typ, []).append((name,) + app[(typ, name)])
    if not types:
        continue
    src = ['package %s;' % pkg, 'public final class R {']
    for typ in sorted(types):
        src.append('  public static final class %s {' % typ)
        for name, kind, value in sorted(types[typ]):
            src.append('    public static %s %s = %s;' % (kind, name, value))
        src.append('  }')
    src.append('}')
    folder = os.path.join(T, 'generated-sources', 'r', *pkg.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w').write('\n'.join(src) + '\n')
PY

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=app.torvavik.ui
PROPS
