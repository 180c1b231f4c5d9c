// Stand-in for litesuits-orm's QueryBuilder: a SELECT on one model class with parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String where;
    private final List<String> whereArgs = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    /** Replaces the WHERE clause; each ? takes the next value. */
    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        whereArgs.clear();
        addArgs(args);
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... args) {
        this.where = this.where == null ? where : "(" + this.where + ") AND (" + where + ")";
        addArgs(args);
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orders.add(column + " DESC");
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    private void addArgs(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                whereArgs.add(toArg(arg));
            }
        }
    }

    /** SQLite keeps booleans as 0/1; everything else goes in as its text. */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);
    }

    /** null when no order was asked for. */
    public String getOrderBy() {
        return orders.isEmpty() ? null : String.join(", ", orders);
    }

    public String getLimit() {
        return limit;
    }
}
