-- Tables that the library reads and writes. The stats_<minigame> tables are created by StatsManager.

CREATE TABLE IF NOT EXISTS servers (
    uuid         CHAR(36)     NOT NULL PRIMARY KEY,
    name         VARCHAR(64)  NOT NULL,
    ip           VARCHAR(64)  NOT NULL,
    port         INT          NOT NULL,
    platformType VARCHAR(16)  NULL,
    arenaType    VARCHAR(16)  NULL,
    minigameType VARCHAR(32)  NULL
);

CREATE TABLE IF NOT EXISTS language (
    id      VARCHAR(128) NOT NULL PRIMARY KEY,
    english TEXT         NULL,
    czech   TEXT         NULL,
    deutsch TEXT         NULL
);

CREATE TABLE IF NOT EXISTS players (
    id                  BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name                VARCHAR(16)  NOT NULL UNIQUE,
    uuid                CHAR(36)     NOT NULL,
    password            VARCHAR(255) NULL,
    nickname            VARCHAR(64)  NULL,
    discord             BIGINT       NULL,
    language            VARCHAR(16)  NOT NULL DEFAULT 'czech',
    credits             BIGINT       NOT NULL DEFAULT 0,
    votes               BIGINT       NOT NULL DEFAULT 0,
    onlineTime          BIGINT       NOT NULL DEFAULT 0,
    onlineTimeToday     BIGINT       NOT NULL DEFAULT 0,
    onlineTimeYesterday BIGINT       NOT NULL DEFAULT 0,
    onlineTimeWeek      BIGINT       NOT NULL DEFAULT 0,
    onlineTimeMonth     BIGINT       NOT NULL DEFAULT 0,
    chatToday           BIGINT       NOT NULL DEFAULT 0,
    chatYesterday       BIGINT       NOT NULL DEFAULT 0,
    firstLogin          BIGINT       NOT NULL,
    lastLogin           BIGINT       NOT NULL,
    firstIP             VARCHAR(64)  NOT NULL,
    lastIP              VARCHAR(64)  NOT NULL,
    vanish              BOOLEAN      NOT NULL DEFAULT FALSE,
    server              VARCHAR(64)  NULL
);

CREATE TABLE IF NOT EXISTS logger_actions (
    id             BIGINT      NOT NULL AUTO_INCREMENT PRIMARY KEY,
    nick           VARCHAR(16) NOT NULL,
    ip             VARCHAR(64) NULL,
    action         VARCHAR(32) NOT NULL,
    server         VARCHAR(64) NULL,
    action_content TEXT        NULL
);

CREATE TABLE IF NOT EXISTS logger_chat LIKE logger_actions;
