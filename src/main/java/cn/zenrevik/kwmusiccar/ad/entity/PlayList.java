/*
 * Plain record of a play list's id, name, length, sequence and begin and end play positions, with
 * a readable toString.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

public class PlayList {
    //begin: 开始播放的位置
    //
    //end: 结束播放的位置
    public long id;
    public String name;
    public int length;
    public int sequence;
    public int begin;
    public int end;

    @Override
    public String toString() {
        // The length field is printed under the key len.
        return "PlayList{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", len=" + length +
                ", sequence=" + sequence +
                ", begin=" + begin +
                ", end=" + end +
                '}';
    }
}
