# commands run on an alert, one a line
date
df -h .
