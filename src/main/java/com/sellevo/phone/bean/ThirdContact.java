/*
 * Contact type that adds nothing, passing the CallContact straight to AbstractContact's
 * constructor.
 */
package com.sellevo.phone.bean;

public class ThirdContact extends AbstractContact {

    public ThirdContact(CallContact contact) {
        super(contact);
    }
}
