// Stand-in for the gatemgr server's DTO package com.gatemgr.app.dto (the real one can't be had): only the members the app and the server replacement use.
package com.gatemgr.app.dto;

import com.gatemgr.app.dto.data.ApplyRecord;
import java.util.List;

public class ApplyRecordsResponse {
    private List<ApplyRecord> records;

    public ApplyRecordsResponse(List<ApplyRecord> records) { this.records = records; }
    public List<ApplyRecord> getRecords() { return records; }
}
