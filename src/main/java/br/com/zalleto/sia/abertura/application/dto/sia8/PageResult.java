/*
 * Same guard as the SIA7 page: @Builder.Default covers builder-made pages, and the explicit
 * setters replace the Lombok ones, so JSON binding and setter calls cannot store null either.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Page answered by SIA8 list endpoints. Callers unbox records and read data without null checks,
 * so both default to empty.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PageResult<T> {

    @Builder.Default
    private Long records = 0L;

    @Builder.Default
    private List<T> data = new ArrayList<>();

    /**
     * A null count, such as one missing from the response, becomes 0.
     */
    public void setRecords(final Long records) {
        this.records = records != null ? records : 0L;
    }

    /**
     * A null list becomes a fresh empty ArrayList, so callers can loop over data directly.
     */
    public void setData(final List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
    }
}
