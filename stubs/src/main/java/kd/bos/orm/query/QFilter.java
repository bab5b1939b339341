package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.db.DB;

/**
 * Stand-in (stubs/) for the platform's query filter: a SQL condition on one field, joined with
 * and/or; its values always go as parameters.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Set<String> COMPARES = Set.of("=", "<>", "!=", ">", ">=", "<", "<=", "in", "like");

    private final String sql;
    private final List<Object> values;

    /**
     * Dotted property names, as used for entry fields, and compares such as "not in" or "is null"
     * throw in this stub, while the platform's QFilter accepts them.
     */
    public QFilter(String property, String cp, Object value) {
        String compare = cp.trim().toLowerCase();
        if (!COMPARES.contains(compare)) {
            throw new IllegalArgumentException("unknown compare: " + cp);
        }
        DB.checkName(property);
        if ("in".equals(compare)) {
            values = new ArrayList<>((Collection<?>) value);
            sql = values.isEmpty() ? "1 = 0" : property + " IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        } else {
            values = new ArrayList<>(Collections.singletonList(value));
            sql = property + " " + compare + " ?";
        }
    }

    private QFilter(String sql, List<Object> values) {
        this.sql = sql;
        this.values = values;
    }

    public QFilter and(QFilter other) {
        return join("AND", other);
    }

    public QFilter or(QFilter other) {
        return join("OR", other);
    }

    private QFilter join(String operator, QFilter other) {
        List<Object> joined = new ArrayList<>(values);
        joined.addAll(other.values);
        return new QFilter("(" + sql + " " + operator + " " + other.sql + ")", joined);
    }

    /** The condition's SQL; its values are added to params in order. */
    public String toSql(List<Object> params) {
        params.addAll(values);
        return sql;
    }
}
