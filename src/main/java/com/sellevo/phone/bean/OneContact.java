/*
 * Concrete AbstractContact that adds nothing; construction copies through AbstractContact.
 */
package com.sellevo.phone.bean;

public class OneContact extends AbstractContact {

    public OneContact(CallContact temp){
        super(temp);
    }
}
