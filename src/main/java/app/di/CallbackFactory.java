package app.di;

import kd.Factory;

public final class CallbackFactory implements Factory<PrimaryModel> {
    public static CallbackFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static PrimaryModel newInstance() {
        return new PrimaryModel();
    }

    @Override
    public PrimaryModel get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final CallbackFactory INSTANCE = new CallbackFactory();
    }
}
