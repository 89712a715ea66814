package com.sellevo.phone.bean;

parcelable BtSearcherContact;
