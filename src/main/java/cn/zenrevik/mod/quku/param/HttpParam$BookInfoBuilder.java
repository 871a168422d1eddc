package cn.zenrevik.mod.quku.param;

/**
 * Copies the id into a fresh BookInfoParam on each build.
 */
public class HttpParam$BookInfoBuilder implements HttpParam$IParamBuilder {
   private String id;

   public BookInfoParam build() {
      BookInfoParam param = new BookInfoParam();
      param.setId(this.id);
      return param;
   }

   public HttpParam$BookInfoBuilder setId(String id) {
      this.id = id;
      return this;
   }
}
