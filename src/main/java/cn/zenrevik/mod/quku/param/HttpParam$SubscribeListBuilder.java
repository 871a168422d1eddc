package cn.zenrevik.mod.quku.param;

/**
 * Builder for the subscription list; limit and count default to 0, type to null.
 */
public class HttpParam$SubscribeListBuilder implements HttpParam$IParamBuilder {
   private String type;
   private int limit;
   private int count;

   public HttpParam$SubscribeListBuilder setLimit(int limit) {
      this.limit = limit;
      return this;
   }

   /**
    * Copies all three fields into a new param; nothing is validated here.
    */
   public SubscribeListParam build() {
      SubscribeListParam param = new SubscribeListParam();
      param.setCount(this.count);
      param.setType(this.type);
      param.setLimit(this.limit);
      return param;
   }

   public HttpParam$SubscribeListBuilder setCount(int count) {
      this.count = count;
      return this;
   }

   public HttpParam$SubscribeListBuilder setType(String type) {
      this.type = type;
      return this;
   }
}
