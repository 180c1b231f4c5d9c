// Stand-in for litesuits-orm's AssignType: how a @PrimaryKey gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** the row object carries its own key */
    BY_MYSELF,
    /** SQLite numbers the row; the new key is written back into the object */
    AUTO_INCREMENT
}
