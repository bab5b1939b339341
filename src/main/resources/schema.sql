-- The project's own tables; kd.bos.db.DB creates them at first use.
CREATE TABLE IF NOT EXISTS idi_isomerismbill (id BIGINT PRIMARY KEY, isomerismbillid VARCHAR(50));

CREATE TABLE IF NOT EXISTS idi_schemaresult (id BIGINT PRIMARY KEY, billid BIGINT, billtype VARCHAR(100), schema BIGINT,
    status VARCHAR(20), isomerismbillid VARCHAR(50), isomerismtaskid VARCHAR(50), taskid BIGINT, ssctaskid BIGINT,
    isapproval BOOLEAN, result VARCHAR, createtime TIMESTAMP);

CREATE TABLE IF NOT EXISTS idi_schemaresultfile (id BIGINT PRIMARY KEY, billid BIGINT, billtype VARCHAR(100), schema BIGINT,
    status VARCHAR(20), isomerismbillid VARCHAR(50), isomerismtaskid VARCHAR(50), taskid BIGINT, ssctaskid BIGINT,
    isapproval BOOLEAN, result VARCHAR, createtime TIMESTAMP);

CREATE TABLE IF NOT EXISTS idi_apiexerecord (id BIGINT PRIMARY KEY, apiname VARCHAR(100), param VARCHAR, result VARCHAR,
    success BOOLEAN, errorstack VARCHAR, createtime TIMESTAMP);

CREATE TABLE IF NOT EXISTS idi_courier (id BIGINT PRIMARY KEY, number VARCHAR(100), company VARCHAR(50), state VARCHAR(10),
    ischeck VARCHAR(10), tracedata VARCHAR, modifytime TIMESTAMP);
