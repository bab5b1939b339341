-- Stand-in (stubs/): tables of the platform and of the other apps that the stand-ins read; kd.bos.db.DB creates them.
-- The shared-service task; assignid is its workflow task.
CREATE TABLE IF NOT EXISTS task_task (id BIGINT PRIMARY KEY, assignid BIGINT);

-- The scheme engine's schemes, per bill type (entity).
CREATE TABLE IF NOT EXISTS idi_schema (id BIGINT PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), billtype VARCHAR(100),
    enable BOOLEAN);

-- The finance app's attachment pre-processing records and the audit elements of its templates.
CREATE TABLE IF NOT EXISTS fgptas_attachment (billid BIGINT, attachtemplate BIGINT, attachname VARCHAR(200),
    auditelementstatus VARCHAR(10), auditelementresult VARCHAR, errortype VARCHAR(10), previewurl VARCHAR(500),
    source VARCHAR(50), uniqueid VARCHAR(100));

CREATE TABLE IF NOT EXISTS fgptas_auditelement (templateid BIGINT, templatename VARCHAR(200), groupno VARCHAR(100),
    groupname VARCHAR(200), isentry BOOLEAN, elementno VARCHAR(100), elementname VARCHAR(200), fieldtype VARCHAR(50));
