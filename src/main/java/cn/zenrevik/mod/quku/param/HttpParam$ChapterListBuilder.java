package cn.zenrevik.mod.quku.param;

public class HttpParam$ChapterListBuilder implements HttpParam$IParamBuilder {
   private int pageNo;
   private int pageSize;
   private String bookId;
   /**
    * Defaults to order type 3 when setOrderType is not called; a directly built ChapterListParam
    * would hold 0.
    */
   private int orderType = 3;
   /**
    * Defaults to forward order; build copies it as is.
    */
   private boolean reverse = false;

   public HttpParam$ChapterListBuilder setPageNo(int pageNo) {
      this.pageNo = pageNo;
      return this;
   }

   public HttpParam$ChapterListBuilder setBookId(String bookId) {
      this.bookId = bookId;
      return this;
   }

   public HttpParam$ChapterListBuilder setReverse(boolean reverse) {
      this.reverse = reverse;
      return this;
   }

   public HttpParam$ChapterListBuilder setPageSize(int pageSize) {
      this.pageSize = pageSize;
      return this;
   }

   public HttpParam$ChapterListBuilder setOrderType(int orderType) {
      this.orderType = orderType;
      return this;
   }

   /**
    * pageNo and pageSize default to 0 if never set; nothing here checks their range.
    */
   public ChapterListParam build() {
      ChapterListParam param = new ChapterListParam();
      param.setBookId(this.bookId);
      param.setPageNo(this.pageNo);
      param.setPageSize(this.pageSize);
      param.setOrderType(this.orderType);
      param.setReverse(this.reverse);
      return param;
   }
}
