package com.tencent.taes.framework.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One component of the TAES platform as the component config files describe it: its name, the
 * service action that hosts it, the binders it serves and the classes that implement its APIs.
 */
public class ComponentConfigInfo implements Parcelable {

    private String name;

    private String actionName;

    private String applicationApiImplCls;

    /** Client class of the component's remote API, made from the component binder. */
    private String apiImplCls;

    /** Class of the component's in-process API. */
    private String localApiImplCls;

    private List<SupportFeaturesBean> supportFeatures;

    protected ComponentConfigInfo(Parcel in) {
        name = in.readString();
        actionName = in.readString();
        applicationApiImplCls = in.readString();
        apiImplCls = in.readString();
        localApiImplCls = in.readString();
        supportFeatures = in.createTypedArrayList(SupportFeaturesBean.CREATOR);
    }

    public static final Creator<ComponentConfigInfo> CREATOR = new Creator<ComponentConfigInfo>() {
        @Override
        public ComponentConfigInfo createFromParcel(Parcel in) {
            return new ComponentConfigInfo(in);
        }

        @Override
        public ComponentConfigInfo[] newArray(int size) {
            return new ComponentConfigInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getActionName() {
        return actionName;
    }

    public String getApplicationApiImplCls() {
        return applicationApiImplCls;
    }

    public String getApiImplCls() {
        return apiImplCls;
    }

    public String getLocalApiImplCls() {
        return localApiImplCls;
    }

    public List<SupportFeaturesBean> getSupportFeatures() {
        return supportFeatures == null ? new ArrayList<>() : supportFeatures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(actionName);
        dest.writeString(applicationApiImplCls);
        dest.writeString(apiImplCls);
        dest.writeString(localApiImplCls);
        dest.writeTypedList(supportFeatures);
    }

    @Override
    public String toString() {
        return "ComponentConfigInfo{name=" + name + ", actionName=" + actionName + ", supportFeatures="
                + supportFeatures + "}";
    }

    /**
     * A binder the component serves: its name and, for a binder made in-process, its class.
     */
    public static class SupportFeaturesBean implements Parcelable {

        private String binderName;

        private String binderImpl;

        protected SupportFeaturesBean(Parcel in) {
            binderName = in.readString();
            binderImpl = in.readString();
        }

        public static final Creator<SupportFeaturesBean> CREATOR = new Creator<SupportFeaturesBean>() {
            @Override
            public SupportFeaturesBean createFromParcel(Parcel in) {
                return new SupportFeaturesBean(in);
            }

            @Override
            public SupportFeaturesBean[] newArray(int size) {
                return new SupportFeaturesBean[size];
            }
        };

        public String getBinderName() {
            return binderName;
        }

        public String getBinderImpl() {
            return binderImpl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(binderName);
            dest.writeString(binderImpl);
        }

        @Override
        public String toString() {
            return "SupportFeaturesBean{binderName=" + binderName + ", binderImpl=" + binderImpl + "}";
        }
    }
}
