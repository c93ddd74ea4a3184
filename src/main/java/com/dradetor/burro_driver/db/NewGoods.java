/*
 * Entity holding an id and a JSON string for one goods record.
 */
package com.dradetor.burro_driver.db;

public class NewGoods {
   /**
    * No constructor sets this, so it starts at 0.
    */
   public int speakCount;// 需要播报的次数
   private Long id;
   private String json_entity;

   public NewGoods() {
   }

   public NewGoods(Long id) {
      this.id = id;
   }

   public NewGoods(Long id, String json_entity) {
      this.id = id;
      this.json_entity = json_entity;
   }

   public Long getId() {
      return this.id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getJson_entity() {
      return this.json_entity;
   }

   public void setJson_entity(String json_entity) {
      this.json_entity = json_entity;
   }

}
