package cn.zenrevik.mod.quku.param;

public class HttpParam$SubscribeBuilder implements HttpParam$IParamBuilder {
   private String type;
   private String sid;
   private String kind;

   /**
    * Sets the action type; whichever of cancelLike and clickLike is called last wins.
    */
   public HttpParam$SubscribeBuilder cancelLike() {
      this.type = "cancel_like";
      return this;
   }

   public HttpParam$SubscribeBuilder setSid(String sid) {
      this.sid = sid;
      return this;
   }

   public HttpParam$SubscribeBuilder clickLike() {
      this.type = "click_like";
      return this;
   }

   /**
    * Type is null unless clickLike or cancelLike was called.
    */
   public SubscribeParam build() {
      SubscribeParam param = new SubscribeParam();
      param.setKind(this.kind);
      param.setType(this.type);
      param.setSid(this.sid);
      return param;
   }

   /**
    * Despite its name, this writes kind, not type; the action type comes only from clickLike or
    * cancelLike.
    */
   public HttpParam$SubscribeBuilder setType(String kind) {
      this.kind = kind;
      return this;
   }
}
