package com.daldetec.alice.multiple
