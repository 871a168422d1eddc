package cn.zenrevik.mod.quku.param;

/**
 * Offset, limit and category are copied by build; page is never set here.
 */
public class HttpParam$CarRecommendBuilder implements HttpParam$IParamBuilder {
   private String category;
   private int offset;
   private int limit;
   /**
    * Stays 0 because no setter exists, so every built param has page 0.
    */
   private int page;

   /**
    * Each call returns a new param, so the builder can be reused after building.
    */
   public CarRecommendParam build() {
      CarRecommendParam param = new CarRecommendParam();
      param.setCategory(this.category);
      param.setOffset(this.offset);
      param.setLimit(this.limit);
      param.setPage(this.page);
      return param;
   }

   public HttpParam$CarRecommendBuilder setOffset(int offset) {
      this.offset = offset;
      return this;
   }

   public HttpParam$CarRecommendBuilder setCategory(String category) {
      this.category = category;
      return this;
   }

   public HttpParam$CarRecommendBuilder setLimit(int limit) {
      this.limit = limit;
      return this;
   }
}
