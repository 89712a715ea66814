package com.sellevo.phone.bean;

parcelable RemoteDevice;
