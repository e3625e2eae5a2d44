/*
 * Holds one row read from the upload-history table: file name, order number, date, status and
 * download link, all kept as the raw text of the page. The authenticator's parseLinkFiles fills it
 * through the setters, and LineDataComparator orders rows by the date text.
 */
package cl.bbr.b2bcrawler.common;

public class LineData {

    private String fileName;
    private String orderNumber;
    private String downloadLink;
    private String status;
    /**
     * Date exactly as displayed in the page; it is parsed only when LineDataComparator compares
     * rows.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Renders as [fileName=a,orderNumber=b,status=c,downloadLink=d], where a null field prints as
     * null and date is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append('[');

        sb.append("fileName=");
        sb.append(fileName);

        sb.append(',');

        sb.append("orderNumber=");
        sb.append(orderNumber);

        sb.append(',');

        sb.append("status=");
        sb.append(status);

        sb.append(',');

        sb.append("downloadLink=");
        sb.append(downloadLink);

        sb.append(']');

        return sb.toString();
    }

}
