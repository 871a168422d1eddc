package cn.zenrevik.mod.quku.param;

/**
 * Builds the check-subscription request; both fields stay null if unset.
 */
public class HttpParam$IsSubscribeBuilder implements HttpParam$IParamBuilder {
   private String type;
   private String sid;

   /**
    * A new param is made on each call, so later setter calls leave built ones unchanged.
    */
   public IsSubscribeParam build() {
      IsSubscribeParam param = new IsSubscribeParam();
      param.setType(this.type);
      param.setSid(this.sid);
      return param;
   }

   public HttpParam$IsSubscribeBuilder setSid(String sid) {
      this.sid = sid;
      return this;
   }

   public HttpParam$IsSubscribeBuilder setType(String type) {
      this.type = type;
      return this;
   }
}
