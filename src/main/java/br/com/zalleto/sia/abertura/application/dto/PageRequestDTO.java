/*
 * Carries paging input and turns its sort text into a Spring Data Sort, skipping empty entries and
 * falling back to unsorted.
 */
package br.com.zalleto.sia.abertura.application.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Paging request: an optional RSQL query, a zero-based page index, a page size and a sort text
 * such as "descricao,asc" or "codigo,desc;id,asc".
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PageRequestDTO {

    private String query;

    /**
     * Builder defaults apply when a field is not set: page 0 with 20 items.
     */
    @Builder.Default
    private int pageIndex = 0;

    @Builder.Default
    private int pageSize = 20;

    private String sort;

    /**
     * Each ";"-separated entry is "field" or "field,asc|desc" (ascending when the direction is
     * missing or unknown). A blank sort gives Sort.unsorted().
     */
    @JsonIgnore
    public Sort getSortArgument() {
        if (StringUtils.isBlank(sort)) {
            return Sort.unsorted();
        }
        List<Sort.Order> orders = new ArrayList<>();
        // For example, "codigo,desc;;id" splits into "codigo,desc", "" and "id". The empty entry
        // is skipped, which gives codigo DESC then id ASC.
        for (String entry : sort.split(";")) {
            String[] parts = entry.split(",");
            // Any comma parts after the second are ignored, as in "id,asc,x".
            String property = parts[0].trim();
            if (property.isEmpty()) {
                continue;
            }
            Sort.Direction direction = parts.length > 1
                    ? Sort.Direction.fromOptionalString(parts[1].trim()).orElse(Sort.Direction.ASC)
                    : Sort.Direction.ASC;
            orders.add(new Sort.Order(direction, property));
        }
        // If every entry was skipped, for example with the sort text ";;", the result is
        // Sort.unsorted() rather than an empty Sort.by.
        return orders.isEmpty() ? Sort.unsorted() : Sort.by(orders);
    }
}
