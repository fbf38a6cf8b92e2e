#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes on the class paths and makes R and the resources apk with aapt.
# Usage: android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=$1
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar
res_args=()
packages=()
for scope in main test; do
    [ $scope = main ] && classes=$T/classes || classes=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        # the test folder repeats the main AARs: only the test-only ones are unpacked from it
        if [ $scope = test ] && [ -e $T/aars/main/$(basename "$aar") ]; then continue; fi
        dir=$T/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$OLDPWD/$aar")
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -e "$jar" ]; then (cd $classes && jar xf "$OLDPWD/$jar"); fi
            done
            rm -rf $classes/META-INF $classes/module-info.class
            # aapt v1 rejects <id name=...> in values files
            if [ -d "$dir/res" ]; then
                find "$dir/res" -path '*/values*' -name '*.xml' \
                    | xargs -r sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g'
            fi
        fi
        if [ $scope = main ]; then
            if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -A src/main/assets \
    -F $T/resources.ap_
