package com.weldevia.android.utils;

public abstract class ThrottledClickListener<T> {

    private long[] clickCount = new long[2];// 点击点数
    private long interval = 300;// 间隔

    public ThrottledClickListener() {

    }

    public ThrottledClickListener(int length) {
        clickCount = new long[length];
    }

    public ThrottledClickListener(int length, long interval) {
        clickCount = new long[length];
        this.interval = interval;
    }

    public void nClick(T... objects) {
        System.arraycopy(clickCount, 1, clickCount, 0, clickCount.length - 1);
        clickCount[clickCount.length - 1] = System.currentTimeMillis();
        if ((clickCount[clickCount.length - 1] - clickCount[0]) < interval) {
            toDo(objects);
        } else {
            noToDo();
        }
    }

    protected abstract void toDo(T... objects);

    public void noToDo() {
    }
}
