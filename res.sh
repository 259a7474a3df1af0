#!/usr/bin/env bash
# Unpacks the AARs and compiles the resources with aapt (R.java + resources.ap_) for Robolectric.
# Every package of the built code that uses a bare R, or imports one, gets the same R.
set -euo pipefail
t=target
rm -rf $t/aars $t/generated-sources/r; mkdir -p $t/aars $t/generated-sources/r
for f in $t/aar-files/*.aar; do n=$(basename "$f" .aar); mkdir -p $t/aars/$n; unzip -qo "$f" -d $t/aars/$n; done
# aapt 1 rejects <id name=>, a format on an android: attr, and forward @id refs in layouts: rewrite them
grep -rlE '<id name=' $t/aars/*/res 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
grep -rlE 'format="[^"]*" name="android:' $t/aars/*/res 2>/dev/null | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
find $t/aars/*/res -path '*/layout*/*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
res=(); pk=()
for d in $t/aars/*; do
  [[ -d $d/res ]] && res+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
src=($t/src-build stubs)
rx='(^|[^A-Za-z0-9_.])R\.(layout|id|string|drawable|color|dimen|style|styleable|anim|array|raw|attr|mipmap|xml|integer|bool|font|navigation|animator|plurals)\b'
while IFS= read -r f; do
  grep -qE '^import [a-zA-Z0-9_.]+\.R;?\s*$' "$f" || pk+=("$(sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1)")
done < <(grep -rlE "$rx" "${src[@]}" --include=*.java --include=*.kt 2>/dev/null || true)
pk+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?\s*$' "${src[@]}" --include=*.java --include=*.kt 2>/dev/null | sed -E 's/^import ([a-zA-Z0-9_.]+)\.R;?\s*$/\1/' || true))
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
pk=($(printf '%s\n' "${pk[@]}" | grep -v "^$app\$" | grep -v '^$' | sort -u))
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pk[*]}")"
