package com.sellevo.phone.bean;

parcelable CallContact;
