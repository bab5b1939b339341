package stub.fi.fgptas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in (stubs/) for the finance app's attachment pre-processing service
 * fi/fgptas/IModalPreProcessService (text recognition and model extraction, not rebuilt): it
 * answers the records and templates put into its tables fgptas_attachment and fgptas_auditelement.
 */
public class ModalPreProcessService {
    public Map<String, Object> getPreProcessResult(Long billId) {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> data = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("fgptas_attachment",
                "attachtemplate,attachname,auditelementstatus,auditelementresult,errortype,previewurl,source,uniqueid",
                new QFilter[]{new QFilter("billid", "=", billId)}, null, 0)) {
            Map<String, Object> record = new HashMap<>();
            record.put("attachTemplate", row.get("attachtemplate"));
            record.put("attachName", row.get("attachname"));
            record.put("auditElementStatus", row.get("auditelementstatus"));
            record.put("auditElementResult", row.get("auditelementresult"));
            record.put("errorType", row.get("errortype"));
            record.put("previewUrl", row.get("previewurl"));
            record.put("source", row.get("source"));
            record.put("uniqueId", row.get("uniqueid"));
            data.add(record);
        }
        if (!data.isEmpty()) {
            result.put("data", data);
            result.put("canViewAuditElement", true);
        }
        return result;
    }

    /** Each template's name and its groups in order, each with its elements. */
    public Map<Long, Map<String, Object>> queryAuditElement(List<Long> templateIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("fgptas_auditelement",
                "templateid,templatename,groupno,groupname,isentry,elementno,elementname,fieldtype",
                new QFilter[]{new QFilter("templateid", "in", templateIds)}, "templateid, groupno, elementno", 0)) {
            Map<String, Object> template = result.computeIfAbsent(row.getLong("templateid"), id -> {
                Map<String, Object> created = new HashMap<>();
                created.put("name", row.getString("templatename"));
                created.put("details", new ArrayList<Map<String, Object>>());
                return created;
            });
            List<Map<String, Object>> groups = (List<Map<String, Object>>) template.get("details");
            Map<String, Object> group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (group == null || !row.getString("groupno").equals(group.get("groupNo"))) {
                group = new HashMap<>();
                group.put("groupName", row.getString("groupname"));
                group.put("groupNo", row.getString("groupno"));
                group.put("isEntry", row.get("isentry"));
                group.put("auditElementList", new ArrayList<Map<String, String>>());
                groups.add(group);
            }
            Map<String, String> element = new HashMap<>();
            element.put("elementNo", row.getString("elementno"));
            element.put("elementName", row.getString("elementname"));
            element.put("fieldType", row.getString("fieldtype"));
            ((List<Map<String, String>>) group.get("auditElementList")).add(element);
        }
        return result;
    }
}
