/*
 * Base class of the request parameter objects and home of their fluent builders. Each nested
 * builder collects values through setters that return the builder itself. Its build() then creates
 * a new param object and copies every collected field into it. Because build() makes a fresh
 * object each time, one builder can be reused, and later changes to the builder leave earlier
 * results untouched. Fields never set arrive as Java defaults: 0 for ints and null for strings.
 */
package cn.zenrevik.mod.quku.param;

public class HttpParam implements IHttpParam {

    /**
     * Protected, so instances come only from subclasses or this package; each param class reaches
     * it through its implicit constructor.
     */
    protected HttpParam() {
    }

    public static class BookInfoBuilder implements IParamBuilder {
       private String id;

       public BookInfoParam build() {
          BookInfoParam param = new BookInfoParam();
          param.setId(this.id);
          return param;
       }

       public BookInfoBuilder setId(String id) {
          this.id = id;
          return this;
       }
    }

    public static class CarRecommendBuilder implements IParamBuilder {
       private String category;
       private int offset;
       private int limit;
       private int page;

       /**
        * page is copied too, but this builder offers no setter for it, so the value passed is
        * always 0.
        */
       public CarRecommendParam build() {
          CarRecommendParam param = new CarRecommendParam();
          param.setCategory(this.category);
          param.setOffset(this.offset);
          param.setLimit(this.limit);
          param.setPage(this.page);
          return param;
       }

       public CarRecommendBuilder setOffset(int offset) {
          this.offset = offset;
          return this;
       }

       public CarRecommendBuilder setCategory(String category) {
          this.category = category;
          return this;
       }

       public CarRecommendBuilder setLimit(int limit) {
          this.limit = limit;
          return this;
       }
    }

    public static class ChapterListBuilder implements IParamBuilder {
       private int pageNo;
       private int pageSize;
       private String bookId;
       /**
        * Used when setOrderType is never called; a ChapterListParam created without the builder
        * keeps 0 instead.
        */
       private int orderType = 3;
       private boolean reverse = false;

       public ChapterListBuilder setPageNo(int pageNo) {
          this.pageNo = pageNo;
          return this;
       }

       public ChapterListBuilder setBookId(String bookId) {
          this.bookId = bookId;
          return this;
       }

       public ChapterListBuilder setReverse(boolean reverse) {
          this.reverse = reverse;
          return this;
       }

       public ChapterListBuilder setPageSize(int pageSize) {
          this.pageSize = pageSize;
          return this;
       }

       public ChapterListBuilder setOrderType(int orderType) {
          this.orderType = orderType;
          return this;
       }

       /**
        * orderType and reverse keep 3 and false unless overridden; bookId stays null if setBookId
        * was skipped.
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

    /**
     * Empty, package-private marker shared by every nested builder. It declares no build method,
     * so each builder's build() returns its own concrete param type.
     */
    interface IParamBuilder {

    }

    public static class IsSubscribeBuilder implements IParamBuilder {
       private String type;
       private String sid;

       public IsSubscribeParam build() {
          IsSubscribeParam param = new IsSubscribeParam();
          param.setType(this.type);
          param.setSid(this.sid);
          return param;
       }

       public IsSubscribeBuilder setSid(String sid) {
          this.sid = sid;
          return this;
       }

       public IsSubscribeBuilder setType(String type) {
          this.type = type;
          return this;
       }
    }

    public static class SubscribeBuilder implements IParamBuilder {
       private String type;
       private String sid;
       private String kind;

       /**
        * cancelLike and clickLike write the same type field, so whichever is called last decides
        * the value; with neither, type stays null.
        */
       public SubscribeBuilder cancelLike() {
          this.type = "cancel_like";
          return this;
       }

       public SubscribeBuilder setSid(String sid) {
          this.sid = sid;
          return this;
       }

       public SubscribeBuilder clickLike() {
          this.type = "click_like";
          return this;
       }

       public SubscribeParam build() {
          SubscribeParam param = new SubscribeParam();
          param.setKind(this.kind);
          param.setType(this.type);
          param.setSid(this.sid);
          return param;
       }

       /**
        * Stores the argument in kind, which build() passes to setKind; the type field is set only
        * by clickLike or cancelLike.
        */
       public SubscribeBuilder setType(String kind) {
          this.kind = kind;
          return this;
       }
    }

    public static class SubscribeListBuilder implements IParamBuilder {
       private String type;
       private int limit;
       private int count;

       public SubscribeListBuilder setLimit(int limit) {
          this.limit = limit;
          return this;
       }

       public SubscribeListParam build() {
          SubscribeListParam param = new SubscribeListParam();
          param.setCount(this.count);
          param.setType(this.type);
          param.setLimit(this.limit);
          return param;
       }

       public SubscribeListBuilder setCount(int count) {
          this.count = count;
          return this;
       }

       public SubscribeListBuilder setType(String type) {
          this.type = type;
          return this;
       }
    }
}
