// Stand-in for the gatemgr server's DTOs (com.gatemgr.app.dto), which can't be had.
package com.gatemgr.app.dto;

import com.gatemgr.app.dto.data.ApplyRecord;
import java.util.List;

public class ApplyRecordsResponse {
    private List<ApplyRecord> records;

    public ApplyRecordsResponse(List<ApplyRecord> records) { this.records = records; }
    public List<ApplyRecord> getRecords() { return records; }
}
