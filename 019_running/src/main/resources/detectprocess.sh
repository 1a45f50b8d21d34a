#!/bin/sh
# detectprocess.sh PATH...: prints "PID <pid> <path>" for each running process whose executable is
# one of the absolute paths given, then "Total Processes Matched=<n>".
n=0
for proc in /proc/[0-9]*; do
	exe=$(readlink "$proc/exe" 2>/dev/null) || continue
	for path in "$@"; do
		if [ "$exe" = "$(readlink -f "$path")" ]; then
			echo "PID ${proc#/proc/} $path"
			n=$((n + 1))
		fi
	done
done
echo "Total Processes Matched=$n"
