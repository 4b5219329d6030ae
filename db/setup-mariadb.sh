#!/bin/bash
# Installs and starts MariaDB on this machine and creates the database and user that
# src/main/resources/jdbc.properties names.
set -e
if ! command -v mariadbd >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
service mariadb start
mysql -e "CREATE DATABASE IF NOT EXISTS wetoband CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'wetoband'@'localhost' IDENTIFIED BY 'wetoband';
CREATE USER IF NOT EXISTS 'wetoband'@'127.0.0.1' IDENTIFIED BY 'wetoband';
GRANT ALL ON wetoband.* TO 'wetoband'@'localhost';
GRANT ALL ON wetoband.* TO 'wetoband'@'127.0.0.1';"
