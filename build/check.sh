#!/bin/bash
# Whole-tree compile check, outside Maven: kotlinc, then javac, over all of src/main/java (the build's
# excludes ignored), stubs/ and the generated R. Prints the errors of the
# files whose path contains one of the arguments (all errors without arguments).
# Results are shared in /tmp/check (reused while younger than CHECK_MAX_AGE seconds, default 240).
set -u
cd "$(dirname "$0")/.."
out=/tmp/check; mkdir -p $out
exec 9>$out/lock; flock 9
age=$(( $(date +%s) - $(stat -c %Y $out/done 2>/dev/null || echo 0) ))
if [ "$age" -gt "${CHECK_MAX_AGE:-240}" ]; then
  mvn -q -o initialize -Dsynthetic.dir=$out/synthetic >$out/mvn.log 2>&1 || { cat $out/mvn.log | tail -30; exit 1; }
  cp=$(cat target/android/classpath.txt)
  m2=~/.m2/repository
  kc=$m2/org/jetbrains/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar:$m2/org/jetbrains/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar:$m2/org/jetbrains/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar:$m2/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$m2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/org/jetbrains/annotations/13.0/annotations-13.0.jar:$m2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar
  rm -rf $out/kout $out/jout; mkdir -p $out/kout $out/jout
  find src/main/java stubs target/generated-sources/r $out/synthetic -name '*.java' -o -name '*.kt' 2>/dev/null > $out/sources.txt
  java -Xmx6g -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -Xnullability-annotations=@android.annotation:ignore -nowarn \
    -cp "$cp:$m2/org/jetbrains/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar" -d $out/kout @$out/sources.txt >$out/kotlin.log 2>&1
  grep '\.java$' $out/sources.txt > $out/java-sources.txt
  javac -J-Xmx6g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -XDshould-stop.ifNoError=FLOW \
    -cp "$cp:$out/kout" -d $out/jout @$out/java-sources.txt >$out/java.log 2>&1
  touch $out/done
fi
grep -E ': error: |^error: |^e: ' $out/kotlin.log | sed 's|^e: file://||' > $out/kotlin-errors.txt
grep -E '^[^ ].*\.java:[0-9]+: error:' $out/java.log > $out/java-errors.txt
if [ $# -eq 0 ]; then sel=cat; else sel="grep -F $(printf -- ' -e %q' "$@")"; fi
echo "kotlin errors: $(wc -l < $out/kotlin-errors.txt) in all, $($sel $out/kotlin-errors.txt | wc -l) here;" \
     "java errors: $(wc -l < $out/java-errors.txt) in all, $($sel $out/java-errors.txt | wc -l) here" \
     "(full logs: $out/kotlin.log $out/java.log; checked $((age > ${CHECK_MAX_AGE:-240} ? 0 : age))s ago)"
$sel $out/kotlin-errors.txt | head -${CHECK_LINES:-300}
$sel $out/java-errors.txt | head -${CHECK_LINES:-300}
