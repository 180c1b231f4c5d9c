/*
 * Predicate over contact items, declared Serializable so implementations can be serialized.
 */
package com.velbefen.product.newk.im.contact.core.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {
    boolean filter(AbsContactItem item);
}
