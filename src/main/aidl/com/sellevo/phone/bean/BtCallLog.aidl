package com.sellevo.phone.bean;

parcelable BtCallLog;
