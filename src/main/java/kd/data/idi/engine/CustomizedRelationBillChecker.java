/*
 * Finds target bills whose fields equal values of one source bill, following the decision's field
 * mapping. getConditions builds the condition groups once and caches them. There is either one
 * group from header values, or one group per row of the mapped entry, and each row group also
 * carries the header filters. queryBills runs one query per group against the configured target
 * entity. It turns each returned row into a BillLinkRelation tagged with that group's source entry
 * id.
 */
package kd.data.idi.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.data.idi.data.BillInfo;
import kd.data.idi.data.BillLinkRelation;
import kd.data.idi.data.Decision;
import kd.data.idi.data.LinkUpBillConfig;

/**
 * 自定义目标单据查询：按决策的字段映射，以源单据（表头或每一分录行）的取值查询目标单据
 */
public class CustomizedRelationBillChecker {
    private final DynamicObject srcBillObj;
    private final BillInfo billInfo;
    private final Decision decision;
    private final LinkUpBillConfig linkUpBillConfig;
    /**
     * Cache filled by the first getConditions call, so queryBills and readers of the entry size
     * see the same groups.
     */
    private Conditions conditions;

    public CustomizedRelationBillChecker(DynamicObject srcBillObj, BillInfo billInfo, Decision decision,
                                         LinkUpBillConfig linkUpBillConfig) {
        this.srcBillObj = srcBillObj;
        this.billInfo = billInfo;
        this.decision = decision;
        this.linkUpBillConfig = linkUpBillConfig;
    }

    public Conditions getConditions() {
        if (conditions == null) {
            conditions = buildConditions();
        }
        return conditions;
    }

    /** 每组条件查询一次目标单据，每张目标单据一条关联 */
    public List<BillLinkRelation> queryBills() {
        Conditions conditions = getConditions();
        List<BillLinkRelation> relations = new ArrayList<>();
        // filters and srcEntryIds are filled in step, so index i pairs each condition group with
        // its own source entry id.
        for (int i = 0; i < conditions.filters.size(); i++) {
            // Selects only id and billno. Every matching target bill becomes one relation, so a
            // target matched by two rows yields two relations.
            for (DynamicObject target : QueryServiceHelper.query(linkUpBillConfig.getEntityNumber(), "id,billno",
                    conditions.filters.get(i), null, 0)) {
                BillLinkRelation relation = new BillLinkRelation();
                relation.setSrcEntityNumber(billInfo.getEntityNumber());
                relation.setSrcBillId(billInfo.getBillId());
                relation.setSrcEntryId(conditions.srcEntryIds.get(i));
                relation.setTargetEntityNumber(linkUpBillConfig.getEntityNumber());
                relation.setTargetBillId(target.getLong("id"));
                relation.setTargetBillNo(target.getString("billno"));
                relations.add(relation);
            }
        }
        return relations;
    }

    /** 源字段写作“分录.字段”时取该分录每一行的值，每行一组条件；否则取表头的值，只一组条件 */
    private Conditions buildConditions() {
        Conditions built = new Conditions();
        List<QFilter> headFilters = new ArrayList<>();
        Map<String, String> entryFields = new LinkedHashMap<>();
        String entryName = null;
        // Follows the mapping's own iteration order. With supplier→supplier and
        // material→entry.material, supplier becomes a header filter and material becomes an entry
        // field.
        for (Map.Entry<String, String> mapping : decision.getFieldMapping().entrySet()) {
            String srcField = mapping.getValue();
            // Only the first dot splits the value, so a.b.c gives entry a and row field b.c.
            int dot = srcField.indexOf('.');
            if (dot < 0) {
                headFilters.add(new QFilter(mapping.getKey(), "=", srcBillObj.get(srcField)));
            } else {
                entryName = srcField.substring(0, dot);
                entryFields.put(mapping.getKey(), srcField.substring(dot + 1));
            }
        }
        // With no entry field mapped, there is one group of header filters tagged with entry id 0,
        // and src_entry_size stays 0. An empty mapping also lands here, as one group with no
        // filters.
        if (entryName == null) {
            built.filters.add(headFilters.toArray(new QFilter[0]));
            built.srcEntryIds.add(0L);
            return built;
        }
        // The entry value is cast to a collection. An entry with no rows gives no groups, so
        // queryBills then returns no relations.
        DynamicObjectCollection entryRows = (DynamicObjectCollection) srcBillObj.get(entryName);
        for (DynamicObject entryRow : entryRows) {
            // Copies the header filters for each row; adding to headFilters directly would carry
            // one row's filters into the next.
            List<QFilter> rowFilters = new ArrayList<>(headFilters);
            // For the test bill, row 21 gives supplier=ACME and material=M1, which matches AP-1.
            // Row 22 gives material=M2, which matches AP-2.
            entryFields.forEach((targetField, srcField) -> rowFilters.add(new QFilter(targetField, "=", entryRow.get(srcField))));
            built.filters.add(rowFilters.toArray(new QFilter[0]));
            built.srcEntryIds.add(entryRow.getLong("id"));
        }
        // Counts all rows used. This is 0 for an empty entry, the same as the header case.
        built.src_entry_size = entryRows.size();
        return built;
    }

    /** 查询条件：每组对应源单据表头或一行分录 */
    public static class Conditions {
        /**
         * Parallel to srcEntryIds: the relations found by filters.get(i) are tagged with
         * srcEntryIds.get(i).
         */
        private final List<QFilter[]> filters = new ArrayList<>();
        private final List<Long> srcEntryIds = new ArrayList<>();
        /** 构建条件的源单据分录行数，只用表头时为 0 */
        private int src_entry_size;

        public int getSrc_entry_size() {
            return src_entry_size;
        }
    }
}
