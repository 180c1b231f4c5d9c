/*
 * Empty abstract base that implements IContact without adding members.
 */
package com.velbefen.product.newk.im.contact.core.model;

public abstract class AbsContact implements IContact {



}
