package core.base.pro.module.datastore;

/** One condition of a saved-data search: the condition number and the value it must have. */
public class QueryCondition {
    public int sn;
    public String value = "";
}
