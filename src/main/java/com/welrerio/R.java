package com.welrerio;

public final class R {}
