/*
 * Minimal contact view: id, numeric type and display name.
 */
package com.velbefen.product.newk.im.contact.core.model;

public interface IContact {

    String getContactId();

    int getContactType();

    String getDisplayName();

    interface Type {

        int Friend = 1;
        int Team = Friend + 1;
        int TeamMember = Team + 1;
        /**
         * Msg is Team + 2, which equals TeamMember + 1, so the types run 1 to 5 without gaps.
         */
        int Msg = Team + 2;
        int LocalContact=Msg+1;
    }
}
